/*
 * Wires observability data logging into Dagger as singletons. The collector stores
 * ObservabilityData messages in a queue file under the application files directory, serialized
 * with the Wire adapter. The batch dispatcher joins that @Tape collector with the @Tape dispatcher
 * and the client logger scheduler. The two dispatchers are built the same way from the client
 * logger API, the IO dispatcher and the network check, and differ only in their LoggingFramework
 * value, TAPE or SQLITE.
 */
package com.stripe.jvmcore.clientlogger.dagger

import com.stripe.batchdispatcher.BatchDispatcher
import com.stripe.batchdispatcher.Collector
import com.stripe.batchdispatcher.Dispatcher
import com.stripe.batchdispatcher.Scheduler
import com.stripe.batchdispatcher.collectors.QueueFileCollector
import com.stripe.batchdispatcher.collectors.QueueFileProtoSerializer
import com.stripe.batchdispatcher.dispatchers.ClientLoggerObservabilityDataDispatcher
import com.stripe.crpcclient.api.KmpClientLoggerApi
import com.stripe.jvmcore.clientlogger.observabilitydata.WireLogger
import com.stripe.jvmcore.dagger.ClientLogger
import com.stripe.jvmcore.dagger.ForApplication
import com.stripe.jvmcore.dagger.IO
import com.stripe.jvmcore.dagger.IsNetworkAvailable
import com.stripe.jvmcore.dagger.SqlDelight
import com.stripe.jvmcore.dagger.Tape
import com.stripe.jvmcore.dagger.lazilyMap
import com.stripe.loggingmodels.LoggerExceptionListener
import com.stripe.logwriter.LogWriter
import com.stripe.monitorlogsystem.LoggingFramework
import com.stripe.monitorlogsystem.MonitorLogSystem
import com.stripe.monitorlogsystem.ProtobufType
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.ObservabilityData
import dagger.Lazy
import dagger.Module
import dagger.Provides
import java.io.File
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher

@Module
class ObservabilityDataModule @JvmOverloads constructor(
  private val eventsFile: String = "observabilitydata_wire"
) {
  @Provides
  @Tape
  @Singleton
  fun provideClientLoggerObservabilityDataCollector(
    logWriter: LogWriter,
    @ForApplication filesDir: Lazy<File>,
    loggerExceptionListener: LoggerExceptionListener,
    monitorLogSystem: MonitorLogSystem
  ): Collector<ObservabilityData> {
    // The queue file is mapped from the dagger Lazy files directory instead of being resolved here
    // with get(), and both the serializer and the collector report with
    // ProtobufType.OBSERVABILITY_DATA.
    return QueueFileCollector(
      serializer = QueueFileProtoSerializer(
        adapter = ObservabilityData.ADAPTER,
        default = ObservabilityData(),
        logger = WireLogger(logWriter, eventsFile),
        monitorLogSystem = monitorLogSystem,
        protobufType = ProtobufType.OBSERVABILITY_DATA
      ),
      queueFile = filesDir.lazilyMap { File(it, eventsFile) },
      loggerExceptionListener = loggerExceptionListener,
      logWriter = logWriter,
      monitorLogSystem = monitorLogSystem,
      protobufType = ProtobufType.OBSERVABILITY_DATA
    )
  }

  /**
   * Singleton scope means this BatchDispatcher and the collector it uses are each created once per
   * component and shared.
   */
  @Provides
  @Tape
  @Singleton
  fun provideBatchDispatcher(
    logWriter: LogWriter,
    @Tape collector: Collector<ObservabilityData>,
    @Tape dispatcher: Dispatcher<ObservabilityData>,
    @ClientLogger scheduler: Scheduler
  ) = BatchDispatcher(collector, dispatcher, scheduler, logWriter)

  @Tape
  @Provides
  @Singleton
  fun providesTapeObservabilityDataDispatcher(
    api: Lazy<KmpClientLoggerApi>,
    @IO io: CoroutineDispatcher,
    @IsNetworkAvailable isNetworkAvailable: Provider<Boolean>,
    monitorLogSystem: MonitorLogSystem
  ): Dispatcher<ObservabilityData> {
    // Wrapping the Provider in a lambda makes each network check call get() again, rather than
    // reading a value fixed at injection time.
    val isNetworkAvailableProvider = { isNetworkAvailable.get() }
    // The API is taken from the dagger Lazy on first use, inside a synchronized Kotlin lazy, so
    // concurrent first calls initialize it only once.
    return ClientLoggerObservabilityDataDispatcher(
      dispatcher = io,
      api = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { api.get() },
      isNetworkAvailable = isNetworkAvailableProvider,
      monitorLogSystem = monitorLogSystem,
      loggingFramework = LoggingFramework.TAPE
    )
  }

  @SqlDelight
  @Provides
  @Singleton
  fun providesSqliteObservabilityDataDispatcher(
    api: Lazy<KmpClientLoggerApi>,
    @IO io: CoroutineDispatcher,
    @IsNetworkAvailable isNetworkAvailable: Provider<Boolean>,
    monitorLogSystem: MonitorLogSystem
  ): Dispatcher<ObservabilityData> {
    val isNetworkAvailableProvider = { isNetworkAvailable.get() }
    // The arguments match the TAPE dispatcher; only the SQLITE logging framework tag differs.
    return ClientLoggerObservabilityDataDispatcher(
      dispatcher = io,
      api = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { api.get() },
      isNetworkAvailable = isNetworkAvailableProvider,
      monitorLogSystem = monitorLogSystem,
      loggingFramework = LoggingFramework.SQLITE
    )
  }
}
