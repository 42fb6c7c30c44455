package com.stripe.stripeterminal.external.models

/** The details of a card read in person (card-present or Interac-present). */
class CardPresentDetails
