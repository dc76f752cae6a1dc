/*
 * Each function hands its stream to SchedulersKt and returns the same stream type. @file:JvmName
 * makes Java see these functions as static methods of RxSchedulers.
 */
@file:JvmName("RxSchedulers")

package com.evvalio.tickets.util.rx

import com.evvalio.tickets.rx.SchedulersKt
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Kotlin forms of rx/SchedulersKt's applySchedulers (work on io, results on the main thread), as an
 * extension and as a plain call.
 */
fun <T> Observable<T>.applySchedulers(): Observable<T> = SchedulersKt.applySchedulers(this)
fun <T> Single<T>.applySchedulers(): Single<T> = SchedulersKt.applySchedulers(this)
fun <T> Maybe<T>.applySchedulers(): Maybe<T> = SchedulersKt.applySchedulers(this)
fun <T> Flowable<T>.applySchedulers(): Flowable<T> = SchedulersKt.applySchedulers(this)
fun Completable.applySchedulers(): Completable = SchedulersKt.applySchedulers(this)

/**
 * An extension compiles to a static method that takes its receiver as the first parameter, so each
 * plain call would clash on the JVM with the extension above it. This JvmName keeps them apart.
 * Inside, source.applySchedulers() resolves to the extension, not back to this function.
 */
@JvmName("applySchedulersTo") fun <T> applySchedulers(source: Observable<T>): Observable<T> = source.applySchedulers()
@JvmName("applySchedulersTo") fun <T> applySchedulers(source: Single<T>): Single<T> = source.applySchedulers()
@JvmName("applySchedulersTo") fun <T> applySchedulers(source: Maybe<T>): Maybe<T> = source.applySchedulers()
@JvmName("applySchedulersTo") fun <T> applySchedulers(source: Flowable<T>): Flowable<T> = source.applySchedulers()
@JvmName("applySchedulersTo") fun applySchedulers(source: Completable): Completable = source.applySchedulers()
