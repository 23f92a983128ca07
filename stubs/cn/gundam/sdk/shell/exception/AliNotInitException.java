/* Stand-in for the UC SDK's exception: the SDK is not inited. */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
