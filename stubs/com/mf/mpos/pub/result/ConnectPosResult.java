// Stand-in for the MF mPOS card-reader SDK (com.mf.mpos; not served by any registry), written from its callers.
// Result of one reader call; this stand-in leaves it unfilled, as no reader answers.
package com.mf.mpos.pub.result;


public class ConnectPosResult extends CommResult {
    public boolean bConnected;
}
