/*
 * Holds compile-time configuration: the target environment, service and password-reset addresses
 * per environment, a WEBPROPERTY_ID string, test credentials and a few mutable flags.
 */
package com.prilero.androidshared.utils;

public class MMPrefs {

    /**
     * Deployment targets; only PROD counts as production.
     */
    public static enum ConfigState {
        PROD,
        QA,
        DEV,
        FT,
        DEMO;

        public boolean isProductionState() {
            return this == ConfigState.PROD;
        }
    }

    /**
     * Service base addresses, one constant per environment, each ending in the same service path.
     */
    public static final String endpoint = "https://services.hvacportal.example/DBAcessService.svc";
    public static final String qaEndpoint = "https://qaservices.hvacportal.example/DBAcessService.svc";
    public static final String qaEndpoint1 = "https://qaservices.thermoportal.example/DBAcessService.svc";
    public static final String demoEndpoint =
            "https://demoservices.thermoportal.example/DBAcessService.svc";
    public static final String ftEndpoint =
            "https://fieldtrialservices.hvacportal.example/DBAcessService.svc";

    public static final String inteEndpoint =
            "https://integrationsercovices.hvacportal.example/DBAcessService.svc";

    /**
     * Fixed at compile time; TestAdapter reads it to pick its default mode, SILENT for PROD.
     */
    public static final ConfigState ENVIRONMENT = ConfigState.PROD;
    public static final String WEBPROPERTY_ID = "UA-XXXXXXXX-X";
    
    
    /**
     * Password-reset pages, paired with the service addresses by environment prefix.
     */
    public static final String Forgotlink =
            "https://www.hvacportal.example/Account/ForgotPassword.aspx";
    
    public static final String demoForgotlink =
            "https://democonsumer.thermoportal.example/Account/ForgotPassword.aspx";
    
    public static final String qaForgotlink =
            "https://qaconsumer.hvacportal.example/Account/ForgotPassword.aspx";
    
    public static final String FTForgotlink =
            "https://fieldtrialconsumer.hvacportal.example/Account/ForgotPassword.aspx";

    public static final String inteForgotlink =
            "https://integrationconsumer.hvacportal.example/Account/ForgotPassword.aspx";

    /**
     * The integration test base assigns these to AbstractHttpHelper's admin credentials before
     * tests run.
     */
    public static final String testUser = "TEST_USER";
    public static final String testPass = "TEST_PASSWORD";

    /**
     * Because DEBUG is final, changing it needs a rebuild; the two flags below can be changed at
     * run time.
     */
    public static final boolean DEBUG = false;
    public static boolean isIComfort = false;
    public static boolean isAlertshown =false;

}
