// Stand-in for the unserved expansion downloader library: client stub.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    void connect(Context c);

    void disconnect(Context c);

    Messenger getMessenger();
}
