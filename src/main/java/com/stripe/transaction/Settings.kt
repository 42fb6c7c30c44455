package com.stripe.transaction

/** The reader settings that the settings repository keeps. */
class Settings
