/*
 * Stores and checks one salary-slip password per person, and issues one-time six-digit SMS codes
 * per phone number. Saving and checking both hash through encrypt, salted from the person id
 * string, so both sides must build that string the same way. saveOrUpdatePersonPwd creates or
 * overwrites the record that getPwdObjectByPersonId loads. isPersonExist, verify and
 * authenticatePassword each read the one result map that authenticate builds. Codes live in a
 * static in-memory map shared by all callers: sendCodeMessage puts the latest code for a phone and
 * validPhoneCode consumes it.
 */
package kd.swc.hspp.business.login;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.login.utils.LoginUtils;
import kd.bos.message.SmsSender;
import kd.bos.orm.query.QFilter;
import kd.bos.util.PasswordEncryptUtil;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.common.constants.SalarySlipApiResultStatusEnum;

/**
 * 工资条密码与短信验证码
 *
 */
public class SalaryPwdHelper {

    private static final String PWD_ENTITY = "hspp_salaryslippwd";

    /**
     * One generator is shared by all calls to make verification codes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 手机号 -> 最后发送且未使用的验证码
     */
    private static final Map<String, String> PHONE_CODES = new ConcurrentHashMap<>(16);

    /**
     * 获取人员的密码记录
     *
     * @param personId 人员id
     * @return id, person, password；无记录时为null
     */
    public static DynamicObject getPwdObjectByPersonId(Long personId) {
        QFilter filter = new QFilter("person", "=", personId);
        DynamicObject[] pwdObjects = new SWCDataServiceHelper(PWD_ENTITY).query("id,person,password", new QFilter[]{filter});
        // If a person has several records, only the first returned is used; no record gives null.
        return pwdObjects.length == 0 ? null : pwdObjects[0];
    }

    /**
     * 按人员盐值加密输入的密码，与保存的密码比较
     *
     * @param personId  人员id
     * @param password  保存的密码
     * @param inputPwd  输入的密码
     * @return 是否一致
     */
    public static boolean checkPassWord(String personId, String password, String inputPwd) {
        // The input is hashed with the same id-based salt used at save time, so "pw" for person
        // "2001" matches only what was saved for id 2001.
        return Objects.equals(password, encrypt(personId, inputPwd));
    }

    /**
     * 人员是否已设置密码
     */
    public static boolean isPersonExist(Long personId) {
        // Only isExist is read, so the null password affects only the unused authenticate entry.
        return (Boolean) authenticate(personId, null).get("isExist");
    }

    /**
     * 设置或修改密码：personId, password
     */
    public static ApiResult saveOrUpdatePersonPwd(Map<String, Object> paramMap) {
        // The null default makes a missing key give null rather than the text "null", so the
        // emptiness check below rejects it.
        String personId = Objects.toString(paramMap.get("personId"), null);
        String password = Objects.toString(paramMap.get("password"), null);
        if (SWCStringUtils.isEmpty(personId) || SWCStringUtils.isEmpty(password)) {
            return fail(ResManager.loadKDString("人员和密码不能为空。", "SalaryPwdHelper_0", "swc-hspp-business"));
        }
        // A non-numeric id throws NumberFormatException out of this method.
        Long id = Long.valueOf(personId);
        SWCDataServiceHelper helper = new SWCDataServiceHelper(PWD_ENTITY);
        DynamicObject pwdObject = getPwdObjectByPersonId(id);
        // An existing record is updated in place, which keeps one row per person; only a new
        // record needs its person set.
        if (pwdObject == null) {
            pwdObject = helper.generateEmptyDynamicObject();
            pwdObject.set("person", id);
        }
        // The salt comes from the parsed id, not the raw input, so 2001, "2001" and "02001" all
        // become "2001" and share one salt.
        pwdObject.set("password", encrypt(String.valueOf(id), password));
        helper.save(new DynamicObject[]{pwdObject});
        return ApiResult.success(Boolean.TRUE);
    }

    /**
     * 校验密码：personId, password
     */
    public static ApiResult verify(Map<String, String> pwdMap) {
        return ApiResult.success(authenticate(pwdMap.get("personId"), pwdMap.get("password")).get("authenticate"));
    }

    /**
     * 校验用户身份：personId, password，结果为 isExist, authenticate
     */
    public static ApiResult authenticatePassword(Map<String, Object> paramMap) {
        return ApiResult.success(authenticate(paramMap.get("personId"), Objects.toString(paramMap.get("password"), null)));
    }

    /**
     * 发送6位短信验证码：phone
     */
    public static ApiResult sendCodeMessage(Map<String, Object> paramMap) {
        String phone = Objects.toString(paramMap.get("phone"), null);
        if (SWCStringUtils.isEmpty(phone)) {
            return fail(ResManager.loadKDString("手机号不能为空。", "SalaryPwdHelper_1", "swc-hspp-business"));
        }
        // nextInt gives 0 to 999999, and %06d pads it, so 4217 becomes "004217" and every code has
        // six digits.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        // The code is stored before sending, and it replaces any earlier code for that phone, so
        // only the latest sent code is accepted.
        PHONE_CODES.put(phone, code);
        SmsSender.send(phone, String.format(ResManager.loadKDString("您的工资条验证码为%s。", "SalaryPwdHelper_2", "swc-hspp-business"), code));
        return ApiResult.success(Boolean.TRUE);
    }

    /**
     * 校验短信验证码：phone, code，验证成功后验证码失效
     */
    public static ApiResult validPhoneCode(Map<String, Object> paramMap) {
        String phone = Objects.toString(paramMap.get("phone"), null);
        String code = Objects.toString(paramMap.get("code"), null);
        // remove(phone, code) deletes the entry only when it holds exactly this code. A right code
        // therefore works once, and a wrong code leaves the stored code usable. The null checks
        // come first because ConcurrentHashMap rejects a null key.
        if (phone == null || code == null || !PHONE_CODES.remove(phone, code)) {
            return fail(ResManager.loadKDString("验证码错误或已失效。", "SalaryPwdHelper_3", "swc-hspp-business"));
        }
        return ApiResult.success(Boolean.TRUE);
    }

    /**
     * 与 HSPPService.authenticatePwdByPersonId 相同的规则
     */
    private static Map<String, Object> authenticate(Object personId, String password) {
        // Any id form whose text is numeric works, so Integer 2001, Long 2001 and "2001" all give
        // 2001L; "abc" throws NumberFormatException.
        Long id = Long.valueOf(String.valueOf(personId));
        DynamicObject pwdObject = getPwdObjectByPersonId(id);
        // A record whose password is empty counts as not set.
        boolean exist = pwdObject != null && !SWCStringUtils.isEmpty(pwdObject.getString("password"));
        Map<String, Object> resultMap = new HashMap<>(4);
        resultMap.put("isExist", exist);
        // Because of the short-circuit, checkPassWord runs only when a non-empty stored password
        // exists.
        resultMap.put("authenticate", exist && checkPassWord(String.valueOf(id), pwdObject.getString("password"), password));
        return resultMap;
    }

    private static String encrypt(String personId, String password) {
        return PasswordEncryptUtil.getEncryptePasswordWithSalt(password, LoginUtils.getCorrectUserIDSalt(personId));
    }

    private static ApiResult fail(String message) {
        // Failures carry the ERROR status code as the string "500".
        return ApiResult.fail(message, String.valueOf(SalarySlipApiResultStatusEnum.ERROR.getCode()));
    }
}
