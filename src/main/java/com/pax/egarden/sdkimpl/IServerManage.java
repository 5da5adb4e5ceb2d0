/*
 * Lets a client identity start or stop a service and start an activity, each described by an
 * Android Intent; every call may throw AssistantException.
 */
package com.pax.egarden.sdkimpl;

import android.content.Intent;

import com.pax.egarden.sdkimpl.exceptions.AssistantException;

/**
 * 此接口实现在targetowner中需要启动或停止Service Foreground, 在Service Background不需要启动，
 * 也就点其他targetowner不需要
 * 
 * 目前有： ClientCDS, ServerPOS, SDKPOS
 * 
 *
 */
public interface IServerManage {

    void startServerService(String clientIdentity, Intent intent) throws AssistantException;

    void startActivity(String clientIdentity, Intent intent) throws AssistantException;

    void stopServerService(String clientIdentity, Intent intentService) throws AssistantException;

}
