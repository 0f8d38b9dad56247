// Stand-in for the MF mPOS card-reader SDK (com.mf.mpos; not served by any registry), written from its callers.
// Base of every call result: how the exchange with the reader went.
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class CommResult {
    public CommEnum.COMMRET commResult;
}
