// Stand-in for the Sunmi built-in printer AIDL (woyou.aidlservice.jiuiv5; served only by the device,
// not by any registry), written from its callers: the result callback a print call takes.
package woyou.aidlservice.jiuiv5;

import android.os.IInterface;

public interface ICallback extends IInterface {
}
