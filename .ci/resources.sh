#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied into target/aar, puts their classes into
# target/classes, and makes R and the resource package with Debian's aapt (run by Maven at generate-sources).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res_args=()
packages=()
for aar in "$out"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit code 11: an empty jar, nothing to take
        [ ! -e "$jar" ] || unzip -qq -o "$jar" -d "$out/classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]
    done
    # AndroidX and EasyPermissions: classes only (their resources clash with the support library's)
    case "$(basename "$dir")" in androidx.*|pub.devrel.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" "${extra[@]}" \
    -F "$out/resources.ap_"
