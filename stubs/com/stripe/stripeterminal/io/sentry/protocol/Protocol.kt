// Stands in for protocol types of the relocated Sentry SDK copy, used here only as types.
package com.stripe.stripeterminal.io.sentry.protocol

class Contexts

class Request

class SdkVersion

class User
