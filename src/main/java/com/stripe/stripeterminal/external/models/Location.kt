package com.stripe.stripeterminal.external.models

import kotlinx.serialization.Serializable

/** A location that readers are registered to. */
@Serializable
class Location
