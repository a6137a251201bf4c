/*
 * Uses one receiver for the whole process, held in ReceiverHolder, to listen for connectivity
 * broadcasts and pass the current network type to the registered observers. The static addListener
 * and removeListener methods edit that single receiver's list, and register and unregister attach
 * it to a Context. A call to unregister must follow a register on the same Context, or Android
 * throws IllegalArgumentException. Observers are called in the order they were added.
 */
package com.selvono.youth.voice.base.networkstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;



public class NetStateChangeReceiver extends BroadcastReceiver {

    public List<NetStateObserver> listeners = new ArrayList<>();

    /**
     * The nested holder class is initialized on first access, so the shared receiver is built the
     * first time any static method here runs.
     */
    public static class ReceiverHolder{

        public static final NetStateChangeReceiver receiver = new NetStateChangeReceiver();

        public static NetStateChangeReceiver getReceiver(){
            return receiver;
        }
    }

    public static void addListener(NetStateObserver listener){
        if (listener == null){
            return;
        }

        // Duplicates are ignored, so an observer added twice is still notified once per broadcast
        // and one removeListener call detaches it.
        if (!ReceiverHolder.getReceiver().listeners.contains(listener)){
            ReceiverHolder.getReceiver().listeners.add(listener);
        }
    }

    public static void register(Context context){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(ReceiverHolder.getReceiver(),filter);
    }

    public static void removeListener(NetStateObserver listener){

        if (listener == null){
            return;
        }

        if (ReceiverHolder.getReceiver().listeners == null){
            return;
        }

        ReceiverHolder.getReceiver().listeners.remove(listener);
    }

    public static void unregister(Context context){
        context.unregisterReceiver(ReceiverHolder.getReceiver());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //监听网络连接，包括wifi和移动数据的打开和关闭
        //网络状态的改变，系统会自动发送广播
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
           // The intent's extras are not used; the network type is read fresh from NetworkUtils
           // each time a broadcast arrives.
           dispatchNetworkState(NetworkUtils.getNetworkType());
        }
    }

    //获取网络类型后分发给监听者
    public final void dispatchNetworkState(NetworkUtils.NetworkType networkState){
        // NETWORK_NO calls onNetDisconnected on every observer; any other type is passed on as it
        // is, for example Wi-Fi leads to onNetConnected(NETWORK_WIFI) on each observer.
        if (networkState == NetworkUtils.NetworkType.NETWORK_NO){
            for (NetStateObserver listener : listeners) {
                listener.onNetDisconnected();
            }
        }else {
            for (NetStateObserver listener : listeners) {
                listener.onNetConnected(networkState);
            }
        }
    }

}
