/*
 * Tests the person-facing queries of SalarySlipServiceImpl and the open API controller over slips
 * released before each test. Time-range queries must return each slip's detail data "detail-<id>",
 * while the sum-view detail query returns the calendar's own "sum-<id>". Bad input is checked
 * through result flags and messages, not exceptions.
 */
package kd.swc.hspp.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.swc.hspp.common.model.openapi.SalarySlipDetailResponseModel;
import kd.swc.hspp.mservice.openapi.controller.SalarySlipController;

class SalarySlipQueryTest extends HsppDbTest {

    private final SalarySlipServiceImpl service = new SalarySlipServiceImpl();

    /** Person 2001 has slips 1001 (March, sum view 501) and 1003 (April, 502); person 2002 has 1002 (March, 501). */
    @BeforeEach
    void releaseSlips() {
        // The two releases differ in send month and sum view, so date ranges and views can tell
        // the slips apart.
        assertEquals("success", release("2024-03-05 10:00:00", "[501]", entry(1001, 3001, 2001), entry(1002, 3002, 2002)));
        assertEquals("success", release("2024-04-05 10:00:00", "[502]", entry(1003, 3003, 2001)));
    }

    @Test
    void querySalarySlipDetailAnswersThePersonsSlipsInTheRange() {
        // The range covers March only, so person 2001's April slip 1003 is left out; the id is
        // given as an Integer.
        Map<String, Object> result = service.querySalarySlipDetail(params("personId", 2001, "startDate", "2024-03-01 00:00:00", "endDate", "2024-03-31 23:59:59"));
        List<?> slips = (List<?>) result.get("data");
        assertEquals(1, slips.size());
        assertEquals(1001L, ((Map<?, ?>) slips.get(0)).get("id"));
        assertEquals("detail-1001", ((Map<?, ?>) slips.get(0)).get("salaryslipdata"));
    }

    @Test
    void querySalarySlipSumViewAnswersThePersonsSumViews() {
        // The list is copied to make it mutable and sorted, because the distinct SQL fixes no
        // order.
        List<?> sumViews = new ArrayList<>((List<?>) service.querySalarySlipSumView(params("personId", 2001)).get("data"));
        sumViews.sort(null);
        assertEquals(Arrays.asList(501L, 502L), sumViews);
        // An id given as text works too, since the service parses ids through String.
        assertEquals(Arrays.asList(501L), service.querySalarySlipSumView(params("personId", "2002")).get("data"));
    }

    @Test
    void querySalarySlipSumDetailAnswersTheSumViewsSlipsWithSummaryData() {
        // View 502 holds only slip 1003.
        List<?> slips = (List<?>) service.querySalarySlipSumDetail(params("personId", 2001, "sumViewId", 502)).get("data");
        assertEquals(1, slips.size());
        assertEquals(1003L, ((Map<?, ?>) slips.get(0)).get("id"));
        assertEquals("sum-1003", ((Map<?, ?>) slips.get(0)).get("salaryslipdata"));
    }

    @Test
    void getSalarySlipDetailAnswersAllPersonsSlipsInTheRange() {
        // No person filter, so both March slips of persons 2001 and 2002 return, and April's 1003
        // does not.
        CustomApiResult<SalarySlipDetailResponseModel> result = new SalarySlipController().getSalarySlipDetail("releasetime", "2024-03-01 00:00:00", "2024-03-31 23:59:59");
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> slip : result.getData().getSalarySlipList()) {
            ids.add(slip.get("id"));
            assertEquals("detail-" + slip.get("id"), slip.get("salaryslipdata"));
        }
        // Sorting is needed because the result order is not fixed.
        ids.sort(null);
        assertEquals(Arrays.asList(1001L, 1002L), ids);
    }

    @Test
    void badQueryParametersFail() {
        // "2023/01/31" does not match the yyyy-MM-dd HH:mm:ss pattern, so parsing fails.
        Map<String, Object> result = service.querySalarySlipDetail(params("personId", 2001, "startDate", "2023/01/31", "endDate", "2024-12-31 00:00:00"));
        assertEquals(Boolean.FALSE, result.get("success"));
        assertEquals("请按照格式要求传入参数。", result.get("message"));
        // "foo" is not one of the allowed time fields.
        assertFalse(new SalarySlipController().getSalarySlipDetail("foo", "2024-03-01 00:00:00", "2024-03-31 23:59:59").isStatus());
        // A date without its time part fails parsing.
        assertFalse(new SalarySlipController().getSalarySlipDetail("paydate", "2024-03-01", "2024-03-31 23:59:59").isStatus());
    }
}
