/*
 * Key strings for HTTP headers such as Authorization, Content-Type and Accept, plus other request
 * keys; Basic ends in a space so the encoded credentials can follow it directly.
 */
package ae.gov.jallanor.smartmazad.common;

public class URLParamaters {

    public static String Authorization = "Authorization";
    public static String Basic = "Basic ";
    public static String ContentType = "Content-Type";
    public static String Accept = "Accept";
    public static String APIVERSION = "APIVERSION";
    public static String AppId = "AppId";
    public static String DeviceId = "DeviceId";
    public static String DeviceType =  "DeviceType";
    public static String HCNumber  = "HCNumber";
    public static String DOB  = "DOB";
    public static String uid  = "uid";

}
