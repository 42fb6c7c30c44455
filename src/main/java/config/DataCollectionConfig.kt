package config

/** Whether an app may collect data; read and written under its own lock. */
class DataCollectionConfig(@JvmField var enabled: Boolean)
