// Stand-in for Unity Ads (com.unity3d.services.core.request): the SDK's request thread pool, known
// to its one caller only as an executor that is shut down and awaited.
package com.unity3d.services.core.request;

import java.util.concurrent.ExecutorService;

public interface CancelableThreadPoolExecutor extends ExecutorService {
}
