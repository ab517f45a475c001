/*
 * Tests SalarySlipServiceImpl's password and SMS code operations through the maps it returns,
 * reading their success, data and errorCode keys. Person 2001's password is saved and checked with
 * ids given as Integer, String or Long, which must all reach the same record and salt. The SMS
 * test reads the sent code back from SmsSender.OUTBOX to check that a code is accepted only once
 * and only when it matches.
 */
package kd.swc.hspp.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import kd.bos.message.SmsSender;
import kd.swc.hspp.common.constants.SalarySlipApiResultStatusEnum;

class SalarySlipServiceImplTest extends HsppDbTest {

    private final SalarySlipServiceImpl service = new SalarySlipServiceImpl();

    @Test
    void savedPasswordMakesThePersonExist() {
        assertEquals(Boolean.TRUE, service.saveOrUpdatePassword(params("personId", 2001, "password", "pw1")).get("success"));
        assertEquals(Boolean.TRUE, exist(2001L));
        // A person without a saved password does not exist.
        assertEquals(Boolean.FALSE, exist(2002L));
    }

    @Test
    void changedPasswordReplacesTheOldOne() {
        service.saveOrUpdatePassword(params("personId", 2001, "password", "pw1"));
        // The second save uses a String id yet updates the same record, so one row remains.
        service.saveOrUpdatePassword(params("personId", "2001", "password", "pw2"));
        assertEquals(1, rows("select fid from t_hspp_salaryslippwd where fpersonid = ?", 2001L).size());
        // After the change, the old password no longer matches.
        assertEquals(Boolean.FALSE, service.verifyPassword(pwd("pw1")).get("data"));
        assertEquals(Boolean.TRUE, service.verifyPassword(pwd("pw2")).get("data"));
    }

    @Test
    void authenticatePasswordAnswersExistenceAndMatch() {
        service.saveOrUpdatePassword(params("personId", 2001, "password", "pw1"));
        Map<?, ?> right = (Map<?, ?>) service.authenticatePassword(params("personId", 2001, "password", "pw1")).get("data");
        assertEquals(Boolean.TRUE, right.get("isExist"));
        assertEquals(Boolean.TRUE, right.get("authenticate"));
        Map<?, ?> wrong = (Map<?, ?>) service.authenticatePassword(params("personId", 2001, "password", "pw2")).get("data");
        assertEquals(Boolean.TRUE, wrong.get("isExist"));
        assertEquals(Boolean.FALSE, wrong.get("authenticate"));
    }

    @Test
    void sentCodeIsAcceptedOnceAndOnlyItself() {
        assertEquals(Boolean.TRUE, service.sendCodeMessage(params("phone", "13800000000")).get("success"));
        // The last outbox message holds the phone at index 0 and the text at index 1.
        String[] message = SmsSender.OUTBOX.get(SmsSender.OUTBOX.size() - 1);
        assertEquals("13800000000", message[0]);
        // The first run of six digits in the text is the code.
        Matcher matcher = Pattern.compile("\\d{6}").matcher(message[1]);
        assertTrue(matcher.find());
        String code = matcher.group();
        // This picks a six-digit value that is certain to differ from the code.
        String other = code.equals("000000") ? "111111" : "000000";
        // A wrong code fails but leaves the stored code valid, so the right code still works next.
        assertEquals(Boolean.FALSE, service.validPhoneCode(params("phone", "13800000000", "code", other)).get("success"));
        assertEquals(Boolean.TRUE, service.validPhoneCode(params("phone", "13800000000", "code", code)).get("success"));
        // The code was consumed, so reusing it fails.
        assertEquals(Boolean.FALSE, service.validPhoneCode(params("phone", "13800000000", "code", code)).get("success"));
    }

    @Test
    void badInputFails() {
        // An empty password is rejected, and nothing is saved.
        assertEquals(Boolean.FALSE, service.saveOrUpdatePassword(params("personId", 2001, "password", "")).get("success"));
        assertEquals(Boolean.FALSE, exist(2001L));
        assertEquals(Boolean.FALSE, service.sendCodeMessage(params("phone", "")).get("success"));
        // A null map gives a null result rather than a failed one.
        assertNull(service.verifyPassword(null));
        assertNull(service.querySalarySlipSumView(null));
        // A non-numeric id turns into a failed result carrying code "500".
        Map<String, Object> error = service.authenticatePassword(params("personId", "abc", "password", "pw1"));
        assertEquals(Boolean.FALSE, error.get("success"));
        assertEquals(String.valueOf(SalarySlipApiResultStatusEnum.ERROR.getCode()), error.get("errorCode"));
    }

    private Object exist(Long personId) {
        // exist sits inside the data map.
        return ((Map<?, ?>) service.isHavePassWordByPersonId(personId).get("data")).get("exist");
    }

    private static Map<String, String> pwd(String password) {
        // verifyPassword takes a Map<String, String>, hence this separate builder.
        Map<String, String> map = new HashMap<>();
        map.put("personId", "2001");
        map.put("password", password);
        return map;
    }
}
