// Stand-in for a YARN cluster: takes the master "yarn" and runs every task in this JVM through
// Spark's own local executor. Test and run classpath only; on a real cluster spark-yarn takes "yarn".
package org.apache.spark.scheduler

import org.apache.spark.SparkContext
import org.apache.spark.scheduler.local.LocalSchedulerBackend

class YarnClusterManager extends ExternalClusterManager {

  override def canCreate(masterURL: String): Boolean = masterURL == "yarn"

  override def createTaskScheduler(sc: SparkContext, masterURL: String): TaskScheduler =
    new TaskSchedulerImpl(sc, 1, isLocal = true)

  override def createSchedulerBackend(sc: SparkContext, masterURL: String,
      scheduler: TaskScheduler): SchedulerBackend =
    new LocalSchedulerBackend(sc.getConf, scheduler.asInstanceOf[TaskSchedulerImpl],
      Runtime.getRuntime.availableProcessors)

  override def initialize(scheduler: TaskScheduler, backend: SchedulerBackend): Unit =
    scheduler.asInstanceOf[TaskSchedulerImpl].initialize(backend)
}
