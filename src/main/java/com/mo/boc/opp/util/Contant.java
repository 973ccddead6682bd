/*
 * Target package names; OppSdkUtil.setIsUAT copies the production or UAT value into pakageName.
 */
package com.mo.boc.opp.util;

public class Contant {

    public static String pakageName = "com.example.bankapp";
    public static String pakageName_pro = "com.example.bankapp";
    public static String pakageName_uat = "com.example.bankapp.uat";
    public static boolean isUAT=false;

}
