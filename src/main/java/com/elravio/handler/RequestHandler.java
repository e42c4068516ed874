/*
 * Handlers report whether they accept a Request, then produce its Result.
 */
package com.elravio.handler;

import com.elravio.net.Request;

public abstract class RequestHandler {

    public abstract boolean canHandleThisRequest(Request request);

    public abstract Result handle(Request request);
}
