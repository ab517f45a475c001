/*
 * Runs the password upgrade step on the H2 tables and checks what it leaves. The first test gives
 * person 4001 and person 0 the same Base64 value. It then expects 4001's encoded column to be
 * cleared while HSPPService still authenticates the original text, and expects the person-0 row to
 * be untouched. The second test stores an undecodable value and expects a failed result with the
 * row unchanged.
 */
package kd.swc.hspp.mservice.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.service.host.ServiceHost;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hspp.mservice.HSPPService;

class SalarySlipPWUpdateServiceTest {

    @Test
    void upgradeSaltsEncodedPasswordsOfPersons() {
        ServiceHost.runSchema();
        // Clears rows from earlier runs, so fids 1 to 3 name only rows these tests insert.
        SWCDbUtil.execute(SWCConstants.HSPP_ROUETE, "delete from t_hspp_salaryslippwd", new Object[0]);
        String encoded = Base64.getEncoder().encodeToString("legacy9".getBytes(StandardCharsets.UTF_8));
        String insert = "insert into t_hspp_salaryslippwd (fid, fpersonid, fpassword_enp) values (?, ?, ?)";
        SWCDbUtil.execute(SWCConstants.HSPP_ROUETE, insert, new Object[]{1L, 4001L, encoded});
        SWCDbUtil.execute(SWCConstants.HSPP_ROUETE, insert, new Object[]{2L, 0L, encoded});

        new SalarySlipPWUpdateService().afterExecuteSqlWithResult("1.0", "1", SWCConstants.HSPP_ROUETE, "hspp.sql");

        assertNull(row(1L).get("fpassword_enp"));
        Map<String, Object> result = new HSPPService().authenticatePwdByPersonId(4001L, "legacy9");
        assertEquals(Boolean.TRUE, result.get("authenticate"));
        // Person id 0 keeps its encoded value and gets no fpassword.
        assertEquals(encoded, row(2L).get("fpassword_enp"));
        assertNull(row(2L).get("fpassword"));
    }

    @Test
    void upgradeReportsFailureWhenPasswordCannotBeDecoded() {
        ServiceHost.runSchema();
        SWCDbUtil.execute(SWCConstants.HSPP_ROUETE, "delete from t_hspp_salaryslippwd", new Object[0]);
        // '*' is outside the Base64 alphabet, so this value cannot be decoded.
        SWCDbUtil.execute(SWCConstants.HSPP_ROUETE, "insert into t_hspp_salaryslippwd (fid, fpersonid, fpassword_enp) values (3, 4003, 'not*base64')", new Object[0]);

        UpgradeResult result = new SalarySlipPWUpdateService().afterExecuteSqlWithResult("1.0", "1", SWCConstants.HSPP_ROUETE, "hspp.sql");

        assertFalse(result.isSuccess());
        assertEquals("not*base64", row(3L).get("fpassword_enp"));
    }

    /**
     * Returns the first row with this fid; with no such row, next() throws instead of returning
     * null.
     */
    private static Row row(long id) {
        try (DataSet dataSet = SWCDbUtil.queryDataSet("test", SWCConstants.HSPP_ROUETE, "select * from t_hspp_salaryslippwd where fid = ?", new Object[]{id})) {
            return dataSet.next();
        }
    }
}
