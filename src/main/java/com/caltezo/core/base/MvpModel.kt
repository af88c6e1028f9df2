package com.caltezo.core.base

/** Marks the model (data source) side of an MVP contract. */
interface MvpModel
