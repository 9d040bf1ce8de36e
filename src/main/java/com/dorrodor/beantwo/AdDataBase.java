/*
 * Public-field holder for an ad's plan type and one URL string.
 */
package com.dorrodor.beantwo;

public class AdDataBase {

    public String plantype;

    public String c2_url;

}
