// Stand-in for the iMin printer SDK (com.imin.printer; not served by any registry), written from its
// callers: the result callback a print call takes (the code passes none).
package com.imin.printer;

public interface INeoPrinterCallback {
}
