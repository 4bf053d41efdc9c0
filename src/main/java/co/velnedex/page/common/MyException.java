/*
 * Plain value holder that pairs an error message with a PlatformEnum.ExceptionType. It extends
 * nothing, so it is returned or passed around rather than thrown.
 */
package co.velnedex.page.common;

import co.velnedex.page.models.PlatformEnum;

public class MyException {

    String message;
    PlatformEnum.ExceptionType exceptionType;

    /**
     * The default stands for no error: type NONE and the text "none".
     */
    public MyException() {
        this.message = "none";
        this.exceptionType = PlatformEnum.ExceptionType.NONE;
    }

    public MyException(PlatformEnum.ExceptionType exceptionType, String message) {
        this.message = message;
        this.exceptionType = exceptionType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PlatformEnum.ExceptionType getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(PlatformEnum.ExceptionType exceptionType) {
        this.exceptionType = exceptionType;
    }
}
