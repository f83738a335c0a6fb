package com.briverex.remotecontrol.service;

/**
 * The same binder interface as com.tools.service.IMyService; its Stub is inherited, so the
 * services here extend IMyService.Stub without a second copy.
 */
public interface IMyService extends com.tools.service.IMyService {
}
