/*
 * Binds an Activity to RealTimeUpdateService and keeps at most one channel subscription,
 * forwarding that channel's items and status through two EventPipes. start binds the service; once
 * it connects, the stored credentials are subscribed if no channel is attached yet.
 * setChannelCredentials replaces the subscription while bound, and only stores the values while
 * unbound. stop unbinds and detaches the channel.
 */
package ch.beekeeper.sdk.ui.services.realtime;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import ch.beekeeper.sdk.core.util.EventPipe;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.util.Restartable;

import java.util.Arrays;

public class RealTimeUpdateConnection implements Restartable {

    private final Activity activity;

    private Channel channel;
    private RealTimeUpdateService realTimeService;
    private String channelName;
    private byte[] channelKey;

    /**
     * These pipes stay the same objects across channel changes, so listeners obtained from the
     * getters keep working through resubscriptions.
     */
    private final EventPipe<Object> items = new EventPipe<>();
    private final EventPipe<Channel.STATUS> status = new EventPipe<>();

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            RealTimeUpdateConnection.this.realTimeService = ((RealTimeUpdateService.ServiceBinder) service).getService();
            // Avoids subscribing twice if a channel is already attached.
            if(RealTimeUpdateConnection.this.channel == null) {
                subscribe();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            unbind();
        }
    };

    public RealTimeUpdateConnection(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        Intent intent = new Intent(activity, RealTimeUpdateService.class);
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void stop() {
        activity.unbindService(serviceConnection);
        unbind();
    }

    public void unsetChannelCredentials(){
        setChannelCredentials(null, null);
    }

    public void setChannelCredentials(@Nullable String channelName, byte[] channelKey){
        // TextUtils.equals and Arrays.equals treat two nulls as equal, so repeating the same
        // credentials, including null and null, does nothing.
        if(!TextUtils.equals(this.channelName, channelName) || !Arrays.equals(this.channelKey, channelKey) ) {
            if (realTimeService != null) {
                // Must run before the fields change, because unsubscribe uses the old channel
                // name.
                unsubscribe();
                this.channelName = channelName;
                this.channelKey = channelKey;
                subscribe();
            } else {
                this.channelKey = channelKey;
                this.channelName = channelName;
            }
        }
    }

    private void subscribe() {
        if(channelName != null) {
            updateChannel(realTimeService.subscribeToChannel(channelName, channelKey));
        }
    }

    private void unsubscribe(){
        if(channelName != null) {
            updateChannel(null);
            realTimeService.unsubscribeChannel(channelName);
        }
    }

    private void unbind() {
        // Uses the attached channel's own name rather than the field, which may already hold new
        // credentials.
        if(realTimeService != null && channel != null) {
            realTimeService.unsubscribeChannel(channel.getChannelName());
        }
        updateChannel(null);
        realTimeService = null;
    }

    private void updateChannel(Channel channel) {
        // Detaches the pipes from the old channel first, so its events stop reaching listeners
        // before the new channel is attached.
        if(this.channel != null){
            this.channel.status.remove(status);
            this.channel.items.remove(items);
        }
        this.channel = channel;
        if(this.channel != null){
            this.channel.status.add(status);
            this.channel.items.add(items);
        }
    }

    public EventSource<Channel.STATUS> getStatusSource() {
        return status;
    }

    public EventSource<Object> getItemSource() {
        return items;
    }
}
