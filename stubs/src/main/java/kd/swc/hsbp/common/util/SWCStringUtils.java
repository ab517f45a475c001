// Stand-in for the payroll library's string utilities.
package kd.swc.hsbp.common.util;

import kd.bos.dataentity.utils.StringUtils;

public class SWCStringUtils {

    public static boolean isEmpty(String value) {
        return StringUtils.isEmpty(value);
    }
}
