// Stand-in for the payroll library's constants: the route of this app's database.
package kd.swc.hsbp.common.constants;

public class SWCConstants {

    public static final String HSPP_ROUETE = "hspp";
}
