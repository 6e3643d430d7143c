/*
 * Plain JUnit checks, without the app driver, of the rules the forms and filters rely on. They
 * cover CommonUtils' input validators and price formatting, the order in which parsed ledger rows
 * sort, and how choosing the "0" key clears the other choices of a filter list.
 */
package com.quaranix.android.resources.lyg;

import com.quaranix.android.resources.lyg.model.AmountDetailsModel;
import com.quaranix.android.resources.lyg.model.BasicDataModel;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The input checks and choice rules that the forms and filters rest on.
 */
public class RulesTest {

    @Test
    public void inputChecks() {
        // A mobile number is eleven digits starting with 1; a wrong first digit or a ten-digit
        // number fails.
        assertTrue(CommonUtils.isMobileNum("13812345678"));
        assertFalse(CommonUtils.isMobileNum("23812345678"));
        assertFalse(CommonUtils.isMobileNum("1381234567"));
        assertTrue(CommonUtils.isAmountDecimal("12.50"));
        assertTrue(CommonUtils.isAmountDecimal("12"));
        // Amounts allow at most two decimal places.
        assertFalse(CommonUtils.isAmountDecimal("12.505"));
        assertTrue(CommonUtils.validateIDNumber("11010519491231002X"));
        // These two ID numbers differ only in the last check character, and only the X one passes.
        assertFalse(CommonUtils.validateIDNumber("110105194912310021"));
        // formatPrice leaves an empty string empty and pads "1.5" to two decimals.
        assertEquals("", CommonUtils.formatPrice(""));
        assertEquals("1.50", CommonUtils.formatPrice("1.5"));
    }

    /** Ledger rows sort newest first, by order number where both have one, else by time. */
    @Test
    @SuppressWarnings("unchecked")
    public void ledgerRowsSortWithAndWithoutOrderNumbers() {
        List<AmountDetailsModel> rows = (List<AmountDetailsModel>) ParserUtils.parseAmountDetailsList(
                "{\"ApiState\":\"100\",\"data\":[{\"SN\":\"S1\",\"Create_Time\":\"2026-01-02\"},"
                        + "{\"Create_Time\":\"2026-01-03\"},{\"SN\":\"S2\",\"Create_Time\":\"2026-01-01\"}]}")
                .get("amountDetailsModelList");
        List<String> order = new ArrayList<String>();
        // The TreeSet orders the rows by their own comparison: the row without an SN is compared
        // by time and, being newest, comes first; S2 comes before S1 by order number even though
        // S1 is newer, giving the third, first, second day.
        for (AmountDetailsModel row : new TreeSet<AmountDetailsModel>(rows)) {
            order.add(row.getCreateTime());
        }
        assertEquals(Arrays.asList("2026-01-03", "2026-01-01", "2026-01-02"), order);
    }

    @Test
    public void noLimitExcludesTheOtherChoices() {
        List<BasicDataModel> list = new ArrayList<BasicDataModel>();
        for (String key : new String[]{"0", "3", "7"}) {
            BasicDataModel model = new BasicDataModel();
            model.setKey(key);
            list.add(model);
        }
        // Keys "3" and "7" are chosen; refreshing at position 2, the "7", keeps both, and the true
        // flag yields just the first chosen key.
        list.get(1).setChosen(true);
        list.get(2).setChosen(true);
        assertEquals("3,7", CommonUtils.getChosenData(CommonUtils.refreshChosen(list, 2), false));
        assertEquals("3", CommonUtils.getChosenData(list, true));
        // Choosing key "0" and refreshing at its position leaves it as the sole choice.
        list.get(0).setChosen(true);
        assertEquals("0", CommonUtils.getChosenData(CommonUtils.refreshChosen(list, 0), false));
        // getNewModelList copies the models themselves, so unchoosing in the copy leaves the
        // original chosen.
        List<BasicDataModel> copy = CommonUtils.getNewModelList(list);
        copy.get(0).setChosen(false);
        assertTrue(list.get(0).isChosen());
    }
}
