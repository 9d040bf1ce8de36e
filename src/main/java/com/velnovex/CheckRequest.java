/*
 * Validates the required fields of this request object by delegating to AdUtils.checkMustFields
 * and returning the ResponseMsgBean it produces.
 */
package com.velnovex;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.beantwo.ResponseMsgBean;

public class CheckRequest {
    public ResponseMsgBean check() {
        CheckRequest checkable = this;
        if (checkable == null) {
            return new ResponseMsgBean(-1, "checkable is null");
        }
        return  AdUtils.checkMustFields(checkable);
    }
}
