// Stand-in for the unserved expansion downloader library: service proxy.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderServiceMarshaller {
    public static IDownloaderService CreateProxy(Messenger m) {
        // Only the client update is proxied here; the library's proxy also sends pause, resume and
        // abort requests.
        return clientMessenger -> {
            Message msg = Message.obtain(null, DownloaderService.MSG_CLIENT_UPDATED);
            msg.replyTo = clientMessenger;
            try {
                m.send(msg);
            } catch (RemoteException e) {
                Log.e("DownloaderService", "Client update not sent", e);
            }
        };
    }
}
