/*
 * Base class for database tests that gives each test empty tables and JSON builders for release
 * calls. Before each test, the host sets up the schema, clearSalaryByFieldParam empties the slip
 * tables, and a direct delete empties the password table. entry and release build the DTO JSON,
 * time converts text to the stored milliseconds, rows reads raw SQL results, and params builds
 * maps.
 */
package kd.swc.hspp.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.service.host.ServiceHost;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.dto.salary.SalarySlipDTO;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * Runs each test on the schema the host creates, with empty tables.
 */
abstract class HsppDbTest {

    @BeforeEach
    void emptyTables() {
        // The schema is set up first so the clear and delete below find their tables.
        ServiceHost.runSchema();
        // Asserting the clear's result stops the test early if the tables could not be emptied.
        assertEquals("success", new HSPPService().clearSalaryByFieldParam());
        SWCDbUtil.execute(SWCConstants.HSPP_ROUETE, "delete from t_hspp_salaryslippwd", new Object[0]);
    }

    /** One slip entry; its detail data is "detail-<calendarId>", its summary "sum-<calendarId>". */
    static String entry(long calendarId, long slipId, long personId) {
        // %1$d reuses the first argument, so entry(1001, 3001, 2001) sends structureSalary
        // "detail-1001" and structureSumSalary "sum-1001" with a fixed pay date.
        return String.format("{\"salarySlipCalendarId\":%d,\"slipId\":%d,\"personId\":%d,\"payDate\":\"2024-03-10 00:00:00\","
                + "\"structureSalary\":\"detail-%1$d\",\"structureSumSalary\":\"sum-%1$d\"}", calendarId, slipId, personId);
    }

    /** Releases the entries through HSPPService, sent by user 9 at sendTime, in the given sum views. */
    static String release(String sendTime, String sumViews, String... entries) {
        // sumViews is inserted as raw JSON array text such as "[501]"; user 9, caption "slip" and
        // encryptType "1" are fixed.
        String json = "{\"currUserId\":9,\"sendTime\":\"" + sendTime + "\",\"caption\":\"slip\",\"encryptType\":\"1\",\"salarySlipSumViewList\":"
                + sumViews + ",\"salaryCalTableDTOList\":[" + String.join(",", entries) + "]}";
        return new HSPPService().releaseSalary(JSON.parseObject(json, SalarySlipDTO.class, Feature.SupportNonPublicField));
    }

    static long time(String date) throws ParseException {
        // The text is parsed in the JVM's default time zone, giving the millisecond value the
        // release stores and keys on.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
    }

    static List<Row> rows(String sql, Object... params) {
        List<Row> rows = new ArrayList<>();
        // Rows are collected before try-with-resources closes the DataSet.
        try (DataSet dataSet = SWCDbUtil.queryDataSet("test", SWCConstants.HSPP_ROUETE, sql, params)) {
            while (dataSet.hasNext()) {
                rows.add(dataSet.next());
            }
        }
        return rows;
    }

    /** A parameter map of the given keys and values. */
    static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
