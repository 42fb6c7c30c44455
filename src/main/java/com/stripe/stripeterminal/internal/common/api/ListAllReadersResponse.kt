/*
 * Holds a reader list stored under the serialized key "data", with each element read through
 * ReaderSerializer; a missing key gives an empty list.
 */
package com.stripe.stripeterminal.internal.common.api

import com.stripe.stripeterminal.external.json.ReaderSerializer
import com.stripe.stripeterminal.external.models.Reader
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class ListAllReadersResponse(
    @SerialName("data")
    val readerList: List<@Serializable(with = ReaderSerializer::class) Reader> = emptyList()
)
