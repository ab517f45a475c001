/*
 * Exposes salary-slip password and query operations as map-shaped API results. Each method
 * delegates to SalaryPwdHelper or SalarySlipHelper and converts the returned ApiResult with
 * ApiResult.toMap. Every method except the first returns null for a null argument map. Any
 * exception is logged and turned into a failure map through getErrorMessage. Apart from the logger
 * there is no instance state, so the methods need no particular call order.
 */
package kd.swc.hspp.mservice;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hspp.business.login.SalaryPwdHelper;
import kd.swc.hspp.business.salaryslip.SalarySlipHelper;
import kd.swc.hspp.common.constants.SalarySlipApiResultStatusEnum;
import kd.swc.hspp.mservice.api.ISalarySlipService;

/**
 * 工资条实现类
 *
 */
public class SalarySlipServiceImpl implements ISalarySlipService {

    /**
     * Used only in the catch blocks, to record the exception before it becomes a failure result.
     */
    private Log log = LogFactory.getLog(SalarySlipServiceImpl.class);

    /**
     * Unlike the other methods there is no null guard, so personId goes straight to the helper;
     * the boolean is wrapped as {"exist": true or false} inside a success result.
     */
    @Override
    public Map<String, Object> isHavePassWordByPersonId(Long personId) {
        try {
            boolean exist = SalaryPwdHelper.isPersonExist(personId);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("exist",exist);
            ApiResult apiResult = ApiResult.success(jsonObject);
            return ApiResult.toMap(apiResult);
        } catch (Exception e) {
            log.info("error %s", e);
            return getErrorMessage(e.getMessage());
        }
    }

    @Override
    public Map<String, Object> verifyPassword(Map<String, String> pwdMap) {
        // A null map returns null rather than a failure map, so callers must handle both outcomes;
        // the same guard repeats in each method below.
        if (pwdMap == null) {
            return null;
        }
        try {
            return ApiResult.toMap(SalaryPwdHelper.verify(pwdMap));
        } catch (Exception e) {
            log.info("error %s", e);
            return getErrorMessage(e.getMessage());
        }
    }

    @Override
    public Map<String, Object> saveOrUpdatePassword(Map<String, Object> paramMap) {
        if (paramMap == null) {
            return null;
        }
        try {
            return ApiResult.toMap(SalaryPwdHelper.saveOrUpdatePersonPwd(paramMap));
        } catch (Exception e) {
            log.info("error %s", e);
            return getErrorMessage(e.getMessage());
        }
    }

    @Override
    public Map<String, Object> authenticatePassword(Map<String, Object> paramMap) {
        if (paramMap == null) {
            return null;
        }
        try {
            return ApiResult.toMap(SalaryPwdHelper.authenticatePassword(paramMap));
        } catch (Exception e) {
            log.info("error %s", e);
            return getErrorMessage(e.getMessage());
        }
    }

    @Override
    public Map<String, Object> sendCodeMessage(Map<String, Object> paramMap) {
        if (paramMap == null) {
            return null;
        }
        try {
            return ApiResult.toMap(SalaryPwdHelper.sendCodeMessage(paramMap));
        } catch (Exception e) {
            log.info("error %s", e);
            return getErrorMessage(e.getMessage());
        }
    }

    @Override
    public Map<String, Object> validPhoneCode(Map<String, Object> paramMap) {
        if (paramMap == null) {
            return null;
        }
        try {
            return ApiResult.toMap(SalaryPwdHelper.validPhoneCode(paramMap));
        } catch (Exception e) {
            log.info("error %s", e);
            return getErrorMessage(e.getMessage());
        }
    }

    @Override
    public Map<String, Object> querySalarySlipDetail(Map<String, Object> paramMap) {
        if (paramMap == null) {
            return null;
        }
        try {
            return ApiResult.toMap(SalarySlipHelper.querySalarySlipDetail(paramMap));
        } catch (ParseException e) {
            log.info("error %s", e);
            return ApiResult.toMap(ApiResult.fail(ResManager.loadKDString("请按照格式要求传入参数。", "SalarySlipServiceImpl_0", "swc-hspp-mservice"), String.valueOf(SalarySlipApiResultStatusEnum.ERROR.getCode())));
        } catch (Exception e) {
            log.info("error %s", e);
            return getErrorMessage(e.getMessage());
        }
    }

    @Override
    public Map<String, Object> querySalarySlipSumView(Map<String, Object> paramMap) {
        if (paramMap == null) {
            return null;
        }
        try {
            return ApiResult.toMap(SalarySlipHelper.querySalarySlipSumView(paramMap));
        } catch (Exception e) {
            log.info("error %s", e);
            return getErrorMessage(e.getMessage());
        }
    }

    @Override
    public Map<String, Object> querySalarySlipSumDetail(Map<String, Object> paramMap) {
        if (paramMap == null) {
            return null;
        }
        try {
            return ApiResult.toMap(SalarySlipHelper.querySalarySlipSumDetail(paramMap));
        } catch (Exception e) {
            log.info("error %s", e);
            return getErrorMessage(e.getMessage());
        }
    }

    /**
     * Appends the raw exception message directly to a fixed localized message with no separator,
     * so a message "abc" ends the text with "abc" and a null message adds the text "null"; the
     * status is the ERROR enum code as a string.
     */
    private Map<String, Object> getErrorMessage(String detailMessage) {
        String errorMsg = ResManager.loadKDString("传入参数字段类型转换失败，请调整后重试。", "SalarySlipServiceImpl_1", "swc-hspp-mservice");
        return ApiResult.toMap(ApiResult.fail(errorMsg + detailMessage, String.valueOf(SalarySlipApiResultStatusEnum.ERROR.getCode())));
    }

}
