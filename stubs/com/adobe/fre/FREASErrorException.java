// Stand-in for Adobe AIR's com.adobe.fre.FREASErrorException.
package com.adobe.fre;

public class FREASErrorException extends Exception {
}
