// Stand-in for the MoEngage SDK's instance model (com.moengage.core.internal.model), which no
// registry serves: only the members the app calls.
package com.moengage.core.internal.model

import com.moengage.core.internal.executor.TaskHandler
import com.moengage.core.internal.logger.Logger

class SdkInstance(val appId: String, val logger: Logger = Logger(), val taskHandler: TaskHandler = TaskHandler())
