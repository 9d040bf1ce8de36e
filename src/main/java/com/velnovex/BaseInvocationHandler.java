/*
 * Abstract base that adds nothing to InvocationHandler, so subclasses supply invoke.
 */
package com.velnovex;

import java.lang.reflect.InvocationHandler;

public abstract class BaseInvocationHandler implements InvocationHandler {
}
