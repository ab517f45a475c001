/*
 * Tests HSPPService release, re-release, clearing and password lookup against the schema
 * HsppDbTest prepares. Releases are built as JSON and parsed by fastjson into DTOs, and each check
 * reads the tables back with raw SQL. assertSlip ties together the three rows an entry writes: the
 * calendar row by calendar id, the status row by slip id, and the detail row found by recomputing
 * the key from calendar id, person id and send time in milliseconds. Password checks save through
 * SalarySlipServiceImpl, so stored and checked hashes use the same salt.
 */
package kd.swc.hspp.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.algo.Row;
import kd.swc.hsbp.business.encrypt.MultiEncryptNewService;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.dto.salary.RepeatSalarySlipDTO;
import kd.swc.hsbp.common.enums.EncryptLevelEnum;
import kd.swc.hsbp.common.enums.EncryptTypeEnum;
import kd.swc.hsbp.common.util.SWCDbUtil;

class HSPPServiceTest extends HsppDbTest {

    /**
     * These are the tables release writes; clearing and a failed release must leave all of them
     * empty.
     */
    private static final String[] TABLES = {"t_hspp_salarycalendar", "t_hspp_salcalendarmulsum", "t_hspp_salaryslipdetail", "t_hspp_salaryslipstatus"};

    @Test
    void releaseSalaryWritesCalendarDetailAndStatusOfEachEntry() throws ParseException {
        // The release helper always sends as user 9, so both slips expect creator 9 and the shared
        // send time.
        assertEquals("success", release("2024-03-05 10:00:00", "[501]", entry(1001, 3001, 2001), entry(1002, 3002, 2002)));
        assertSlip(1001, 3001, 2001, 9, "2024-03-05 10:00:00");
        assertSlip(1002, 3002, 2002, 9, "2024-03-05 10:00:00");
    }

    @Test
    void repeatReleaseSalaryTakesUserAndSendTimePerEntry() throws ParseException {
        // Each DTO carries its own user and send time, so the slips expect users 7 and 8 and
        // different timestamps.
        String json = "[{\"currUserId\":7,\"sendTime\":\"2023-05-01 08:00:00\",\"encryptType\":\"1\",\"salarySlipSumViewList\":[],\"salaryCalTableDTO\":" + entry(1001, 3001, 2001)
                + "},{\"currUserId\":8,\"sendTime\":\"2023-06-01 08:00:00\",\"encryptType\":\"1\",\"salarySlipSumViewList\":[],\"salaryCalTableDTO\":" + entry(1002, 3002, 2002) + "}]";
        // The TypeReference keeps the list's element type, and SupportNonPublicField lets fastjson
        // fill fields that have no public setter.
        List<RepeatSalarySlipDTO> dtos = JSON.parseObject(json, new TypeReference<List<RepeatSalarySlipDTO>>() { }.getType(), Feature.SupportNonPublicField);
        assertEquals("success", new HSPPService().repeatReleaseSalary(dtos));
        assertSlip(1001, 3001, 2001, 7, "2023-05-01 08:00:00");
        assertSlip(1002, 3002, 2002, 8, "2023-06-01 08:00:00");
    }

    @Test
    void clearSalaryByIdsRemovesOnlyTheGivenSlips() {
        release("2024-03-05 10:00:00", "[501]", entry(1001, 3001, 2001), entry(1002, 3002, 2002));
        // Slip 3001 belongs to calendar 1001, so its calendar, detail and status rows go, and
        // calendar 1002's rows stay in each table.
        assertEquals("success", new HSPPService().clearSalaryByIds(new ArrayList<>(Collections.singletonList(3001L))));
        for (String table : new String[]{"t_hspp_salarycalendar", "t_hspp_salaryslipdetail", "t_hspp_salaryslipstatus"}) {
            // The table name is the assertion message, so a failure shows which table kept rows.
            assertEquals(1, rows("select * from " + table).size(), table);
        }
        assertEquals(1002L, rows("select fid from t_hspp_salarycalendar").get(0).get("fid"));
        assertEquals("detail-1002", rows("select fsalaryslipdata from t_hspp_salaryslipdetail").get(0).get("fsalaryslipdata"));
    }

    @Test
    void clearSalaryByFieldParamEmptiesTheTables() {
        release("2024-03-05 10:00:00", "[501]", entry(1001, 3001, 2001));
        // The release put a row in the sum-view link table for view 501, so clearing must empty
        // that table too.
        assertEquals("success", new HSPPService().clearSalaryByFieldParam());
        for (String table : TABLES) {
            assertEquals(0, rows("select * from " + table).size(), table);
        }
    }

    @Test
    void releaseFailingOnSaveRollsBackTheWholeBatch() {
        // The second calendar row breaks the primary key after the first one was written.
        assertEquals("fail", release("2024-03-05 10:00:00", "[501]", entry(1001, 3001, 2001), entry(1001, 3002, 2002)));
        // Even the first entry's rows are absent, which shows all writes of the batch are undone
        // together.
        for (String table : TABLES) {
            assertEquals(0, rows("select * from " + table).size(), table);
        }
    }

    @Test
    void getPwdByPersonIdAnswersTheStoredPassword() {
        assertNull(new HSPPService().getPwdByPersonId(2001L));
        // The raw unhashed value comes back unchanged, so the lookup returns the stored column as
        // it is.
        SWCDbUtil.execute(SWCConstants.HSPP_ROUETE, "insert into t_hspp_salaryslippwd (fid, fpersonid, fpassword) values (1, 2001, 'stored')", new Object[0]);
        assertEquals("stored", new HSPPService().getPwdByPersonId(2001L));
    }

    @Test
    void authenticatePwdByPersonIdTellsExistenceAndMatch() {
        HSPPService service = new HSPPService();
        // Without a record, both flags are false.
        assertEquals(result(false, false), service.authenticatePwdByPersonId(2001L, "pw"));
        // Saving through the service gives the same salted hash that the check computes.
        new SalarySlipServiceImpl().saveOrUpdatePassword(params("personId", 2001L, "password", "pw"));
        assertEquals(result(true, false), service.authenticatePwdByPersonId(2001L, "other"));
        assertEquals(result(true, true), service.authenticatePwdByPersonId(2001L, "pw"));
    }

    private static Map<String, Object> result(boolean isExist, boolean authenticate) {
        // Map equality compares entries only, so the map type the service returns does not matter.
        return params("isExist", isExist, "authenticate", authenticate);
    }

    /** The calendar, its status row and its detail row, found by the key of calendar id, person id and send time. */
    private static void assertSlip(long calendarId, long slipId, long personId, long userId, String sendTime) throws ParseException {
        Row calendar = rows("select fpersonid, fcreatorid, freleasetimestamp from t_hspp_salarycalendar where fid = ?", calendarId).get(0);
        assertEquals(personId, calendar.get("fpersonid"));
        assertEquals(userId, calendar.get("fcreatorid"));
        // The timestamp is stored as epoch milliseconds of the send time.
        assertEquals(time(sendTime), calendar.get("freleasetimestamp"));
        assertEquals(calendarId, rows("select fsalarycalendarid from t_hspp_salaryslipstatus where fslipid = ?", slipId).get(0).get("fsalarycalendarid"));
        // The key parts follow the same order, type and level as SalarySlipHelper, with the time
        // as the decimal text of the milliseconds.
        String key = new MultiEncryptNewService(EncryptTypeEnum.ENCRYPT_TYPE_INTERNATIONAL, EncryptLevelEnum.ENCRYPT_LEVEL_ORDINARY)
                .getEncryKey(Arrays.asList(String.valueOf(calendarId), String.valueOf(personId), String.valueOf(time(sendTime))));
        // Detail data "detail-<calendarId>" is the structureSalary that entry sends.
        assertEquals("detail-" + calendarId, rows("select fsalaryslipdata from t_hspp_salaryslipdetail where fencrykey = ?", key).get(0).get("fsalaryslipdata"));
    }
}
