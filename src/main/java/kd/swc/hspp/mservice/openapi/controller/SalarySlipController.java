/*
 * Maps a GET request under the hspp_salaryslip path to the salary-slip detail query. The three
 * required strings are validated as non-null and passed unchanged to a SalarySlipOpenApiService.
 * Its CustomApiResult is returned as is.
 */
package kd.swc.hspp.mservice.openapi.controller;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.swc.hspp.business.salaryslip.service.SalarySlipOpenApiService;
import kd.swc.hspp.common.model.openapi.SalarySlipDetailResponseModel;

@ApiController(value = "hspp", desc = "工资条OpenAPI入口")
@ApiMapping(value = "/hspp_salaryslip")
public class SalarySlipController {
	@ApiGetMapping(value = "getSalarySlipDetail", desc = "获取员工工资条明细")
	public CustomApiResult<SalarySlipDetailResponseModel> getSalarySlipDetail(@Valid @NotNull @ApiParam(value = "查询时间", required = true, example = "\"releasetime\"") String queryDate,
																			@Valid @NotNull @ApiParam(value = "开始时间", required = true, example = "\"2023-01-31 00:00:00\"") String startDate,
																			@Valid @NotNull @ApiParam(value = "结束时间", required = true, example = "\"2023-12-31 00:00:00\"") String endDate) {
		// No service instance is kept between requests; each call constructs its own before
		// running the query.
		SalarySlipOpenApiService service = new SalarySlipOpenApiService();
		return service.querySalarySlipDetail(queryDate, startDate, endDate);
	}
}
