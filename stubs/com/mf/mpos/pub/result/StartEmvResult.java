// Stand-in for the MF mPOS card-reader SDK (com.mf.mpos; not served by any registry), written from its callers.
// Result of one reader call; this stand-in leaves it unfilled, as no reader answers.
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

public class StartEmvResult extends CommResult {
    public CommEnum.STARTEMVRESULT execResult;
}
