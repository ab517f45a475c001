package kd.swc.hspp.mservice.api;

import java.util.Map;

/**
 * 工资条接口，结果为 ApiResult.toMap 的 success, errorCode, message, data
 *
 */
public interface ISalarySlipService {

    /**
     * 人员是否已设置密码
     *
     * @param personId 人员id
     * @return data: {exist}
     */
    Map<String, Object> isHavePassWordByPersonId(Long personId);

    /**
     * 校验密码
     *
     * @param pwdMap personId, password
     * @return data: 是否正确
     */
    Map<String, Object> verifyPassword(Map<String, String> pwdMap);

    /**
     * 设置或修改密码
     *
     * @param paramMap personId, password
     * @return 操作结果
     */
    Map<String, Object> saveOrUpdatePassword(Map<String, Object> paramMap);

    /**
     * 校验用户身份
     *
     * @param paramMap personId, password
     * @return data: {isExist, authenticate}
     */
    Map<String, Object> authenticatePassword(Map<String, Object> paramMap);

    /**
     * 发送短信验证码
     *
     * @param paramMap phone
     * @return 操作结果
     */
    Map<String, Object> sendCodeMessage(Map<String, Object> paramMap);

    /**
     * 校验短信验证码
     *
     * @param paramMap phone, code
     * @return 操作结果
     */
    Map<String, Object> validPhoneCode(Map<String, Object> paramMap);

    /**
     * 查询人员时间范围内的工资条及明细数据
     *
     * @param paramMap personId, startDate, endDate
     * @return data: 工资条列表
     */
    Map<String, Object> querySalarySlipDetail(Map<String, Object> paramMap);

    /**
     * 查询人员工资条所属的汇总视图
     *
     * @param paramMap personId
     * @return data: 汇总视图id列表
     */
    Map<String, Object> querySalarySlipSumView(Map<String, Object> paramMap);

    /**
     * 查询人员某汇总视图下的工资条及汇总数据
     *
     * @param paramMap personId, sumViewId
     * @return data: 工资条列表
     */
    Map<String, Object> querySalarySlipSumDetail(Map<String, Object> paramMap);
}
