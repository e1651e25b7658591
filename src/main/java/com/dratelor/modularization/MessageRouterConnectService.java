package com.dratelor.modularization;

import com.spinytech.macore.router.LocalRouterConnectService;

/**
 * :message 进程的路由连接服务，由 OemApplication 向 WideRouter 注册
 */
public class MessageRouterConnectService extends LocalRouterConnectService {
}
