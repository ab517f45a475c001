/*
 * Runs after an upgrade SQL script and migrates salary-slip passwords in t_hspp_salaryslippwd.
 * Each row with a nonzero person id and a non-null fpassword_enp is decoded, encrypted with that
 * person's salt into fpassword, and has fpassword_enp set to null. Rows are read and written in
 * batches of up to 10000. Updated rows no longer match the query, so each pass reaches the next
 * batch.
 */
package kd.swc.hspp.mservice.update;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.encrypt.Encrypters;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.LoginUtils;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.util.PasswordEncryptUtil;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 升级服务
 *
 */
public class SalarySlipPWUpdateService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(SalarySlipPWUpdateService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // Returned untouched on success; only the catch block marks it failed and records the
        // error text.
        UpgradeResult result = new UpgradeResult();
        try {
            // Any failure is logged and returned in the result, so the upgrade step reports it.
            updateData();
        } catch (Exception ex) {
            logger.error("SalarySlipPWUpdateService error", ex);
            result.setSuccess(false);
            result.setErrorInfo(ex.toString());
        }
        return result;
    }

    public void updateData() {
        // 将t_hspp_salaryslippwd中password_enp解密后按人员盐值加密写入password，并清空password_enp
        StringBuilder setSql = new StringBuilder();
        // The placeholders bind fpassword_enp, then fpassword, then fid in the where clause,
        // matching params[0], params[1] and params[2] built in getUpdateParamsList.
        setSql.append("fpassword_enp").append(" = ? ")
                .append(", ")
                .append("fpassword").append(" = ? ");

        StringBuilder sql = new StringBuilder();
        sql.append("update ").append("t_hspp_salaryslippwd");
        sql.append(" set ").append(setSql);
        sql.append("where ").append("fid").append(" = ?");
        // Each pass clears fpassword_enp on the rows it updates, so the next select returns only
        // rows still to migrate. The loop stops on the first empty batch, and the 10000-pass cap
        // bounds it at 10000 × 10000 = 100,000,000 rows.
        for (int m = 0; m < 10000; m++) {
            List<Object[]> paramsList = getUpdateParamsList();
            if (CollectionUtils.isEmpty(paramsList)) {
                break;
            }
            SWCDbUtil.executeBatch(SWCConstants.HSPP_ROUETE, sql.toString(), paramsList);
        }
    }

    private List<Object[]> getUpdateParamsList() {

        List<Object[]> paramsList = new ArrayList<>(16);

        StringBuilder fieldsSql = new StringBuilder();
        fieldsSql.append("fid");

        StringBuilder whereSql = new StringBuilder();
        fieldsSql.append(',').append("fpassword_enp");
        fieldsSql.append(',').append("fpersonid");
        // Rows whose person id is 0 are never selected, since no salt can be derived for them
        // here.
        whereSql.append("fpersonid").append(" != 0 ");
        whereSql.append(" and ");
        whereSql.append("fpassword_enp").append(" is not null ");

        StringBuilder sql = new StringBuilder();
        // The top 10000 limit sets the batch size for each pass of updateData; the extra "fid is
        // not null" condition wraps the other filters in parentheses.
        sql.append("select top 10000 ").append(fieldsSql)
                .append(" from ").append("t_hspp_salaryslippwd")
                .append(" where ").append("fid").append(" is not null ").append("and (").append(whereSql).append(')');

        try (DataSet dataSet = SWCDbUtil.queryDataSet("queryEncodeUpdateEntryDataService", SWCConstants.HSPP_ROUETE, sql.toString(), new Object[]{})) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Object id = row.get("fid");
                String personId = row.getString("fpersonid");
                Object[] params = new Object[3];
                String valueEnp = row.getString("fpassword_enp");
                String value = Encrypters.decode(valueEnp);
                // Setting the old encrypted value to null removes the row from the next select;
                // the salt comes from the person id read as a string.
                params[0] = null;
                params[1] = PasswordEncryptUtil.getEncryptePasswordWithSalt(value, LoginUtils.getCorrectUserIDSalt(personId));
                params[2] = id;
                paramsList.add(params);
            }
        }
        return paramsList;
    }
}
