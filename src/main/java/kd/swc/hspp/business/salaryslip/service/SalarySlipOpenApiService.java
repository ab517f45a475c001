/*
 * Checks the requested time field against a fixed list, then asks SalarySlipHelper for every
 * person's slips in the range and wraps them in a response model. A bad field name or an
 * unparseable date becomes a failed CustomApiResult carrying code "500" instead of an exception.
 */
package kd.swc.hspp.business.salaryslip.service;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.swc.hspp.business.salaryslip.SalarySlipHelper;
import kd.swc.hspp.common.constants.SalarySlipApiResultStatusEnum;
import kd.swc.hspp.common.model.openapi.SalarySlipDetailResponseModel;

/**
 * 工资条OpenAPI服务
 *
 */
public class SalarySlipOpenApiService {

    private static final Log logger = LogFactory.getLog(SalarySlipOpenApiService.class);

    /**
     * 可查询的工资日历时间字段
     */
    private static final List<String> QUERY_DATE_FIELDS = Arrays.asList("releasetime", "paydate", "payrolldate");

    /**
     * 查询所有人员时间字段在范围内的工资条及明细数据
     *
     * @param queryDate 时间字段：releasetime, paydate, payrolldate
     * @param startDate 开始时间 yyyy-MM-dd HH:mm:ss
     * @param endDate   结束时间 yyyy-MM-dd HH:mm:ss
     * @return 工资条明细
     */
    public CustomApiResult<SalarySlipDetailResponseModel> querySalarySlipDetail(String queryDate, String startDate, String endDate) {
        // Both failure paths report this same code.
        String errorCode = String.valueOf(SalarySlipApiResultStatusEnum.ERROR.getCode());
        // The check matters because queryDate becomes the query's field name directly; "foo" is
        // rejected here.
        if (!QUERY_DATE_FIELDS.contains(queryDate)) {
            return CustomApiResult.fail(errorCode, ResManager.loadKDString("查询时间只能是releasetime、paydate或payrolldate。", "SalarySlipOpenApiService_0", "swc-hspp-business"));
        }
        try {
            SalarySlipDetailResponseModel model = new SalarySlipDetailResponseModel();
            // A null person id means slips of all persons.
            model.setSalarySlipList(SalarySlipHelper.querySalarySlipDetail(queryDate, startDate, endDate, null));
            return CustomApiResult.success(model);
        } catch (ParseException e) {
            logger.info("error %s", e);
            return CustomApiResult.fail(errorCode, ResManager.loadKDString("请按照格式要求传入参数。", "SalarySlipOpenApiService_1", "swc-hspp-business"));
        }
    }
}
