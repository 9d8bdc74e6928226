/*
 * Pairs of private functions wrap Compose state holders: the reader takes a holder and the writer
 * takes the holder plus a new value. Each reader returns the holder's current value, and each
 * writer assigns a new one. Through Compose's snapshot system, a read made during composition
 * subscribes that scope, and a later write to the same holder schedules it to recompose. Int and
 * Long values use MutableIntState and MutableLongState, while strings, flags, nullable numbers,
 * sets, lists, rewards and pairs use MutableState. The functions hold no state themselves, so
 * calls that receive the same holder see each other's writes.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.example.data.MilestoneReward

// Small state accessors that read and write individual screen values.

// ── Accessor helpers for MutableState values ──
private fun readTitle(s: MutableState<String>): String = s.value
/**
 * The new string replaces the old one in a single assignment. An empty string is stored like any
 * other and is not treated as missing.
 */
private fun writeTitle(s: MutableState<String>, v: String) { s.value = v }
/**
 * Flags use the generic MutableState<Boolean> rather than a primitive holder, so reads and writes
 * go through the boxed value property.
 */
private fun readReminderEnabled(s: MutableState<Boolean>): Boolean = s.value
private fun writeReminderEnabled(s: MutableState<Boolean>, v: Boolean) { s.value = v }
private fun readDescription(s: MutableState<String>): String = s.value
private fun writeDescription(s: MutableState<String>, v: String) { s.value = v }
private fun readNotifyEnabled(s: MutableState<Boolean>): Boolean = s.value
private fun writeNotifyEnabled(s: MutableState<Boolean>, v: Boolean) { s.value = v }
private fun readCategory(s: MutableState<String>): String = s.value
private fun writeCategory(s: MutableState<String>, v: String) { s.value = v }
private fun readFrequency(s: MutableState<String>): String = s.value
private fun writeFrequency(s: MutableState<String>, v: String) { s.value = v }
private fun readUnit(s: MutableState<String>): String = s.value
private fun writeUnit(s: MutableState<String>, v: String) { s.value = v }
private fun readStartDate(s: MutableState<String>): String = s.value
private fun writeStartDate(s: MutableState<String>, v: String) { s.value = v }
/**
 * The holder is Int? so that null can be stored, which a MutableIntState could not hold. Writing
 * null and then reading gives null, not 0, so callers must handle the null case.
 */
private fun readGoalCount(s: MutableState<Int?>): Int? = s.value
private fun writeGoalCount(s: MutableState<Int?>, v: Int?) { s.value = v }
private fun readIconName(s: MutableState<String>): String = s.value
private fun writeIconName(s: MutableState<String>, v: String) { s.value = v }
private fun readColorHex(s: MutableState<String>): String = s.value
private fun writeColorHex(s: MutableState<String>, v: String) { s.value = v }
private fun readEndDate(s: MutableState<String>): String = s.value
private fun writeEndDate(s: MutableState<String>, v: String) { s.value = v }
private fun readNote(s: MutableState<String>): String = s.value
private fun writeNote(s: MutableState<String>, v: String) { s.value = v }
private fun readTag(s: MutableState<String>): String = s.value
private fun writeTag(s: MutableState<String>, v: String) { s.value = v }
private fun readSubtitle(s: MutableState<String>): String = s.value
private fun writeSubtitle(s: MutableState<String>, v: String) { s.value = v }
/**
 * A set is replaced, not edited. To add an entry, build a new set, for example {1, 3} plus 5 gives
 * {1, 3, 5}, and pass it here. The holder only sees a change through this assignment.
 */
private fun readSelectedDays(s: MutableState<Set<Int>>): Set<Int> = s.value
private fun writeSelectedDays(s: MutableState<Set<Int>>, v: Set<Int>) { s.value = v }
/**
 * MutableIntState exposes intValue as a primitive Int, which avoids boxing. Zero and negative
 * numbers are written as given, with no range check.
 */
private fun readStreakLength(s: MutableIntState): Int = s.intValue
private fun writeStreakLength(s: MutableIntState, v: Int) { s.intValue = v }
private fun readRepeatCount(s: MutableIntState): Int = s.intValue
private fun writeRepeatCount(s: MutableIntState, v: Int) { s.intValue = v }
private fun readPriority(s: MutableIntState): Int = s.intValue
private fun writePriority(s: MutableIntState, v: Int) { s.intValue = v }
private fun readLabel(s: MutableState<String>): String = s.value
private fun writeLabel(s: MutableState<String>, v: String) { s.value = v }
private fun readHint(s: MutableState<String>): String = s.value
private fun writeHint(s: MutableState<String>, v: String) { s.value = v }
private fun readPlaceholder(s: MutableState<String>): String = s.value
private fun writePlaceholder(s: MutableState<String>, v: String) { s.value = v }
private fun readReminderDays(s: MutableState<Set<Int>>): Set<Int> = s.value
private fun writeReminderDays(s: MutableState<Set<Int>>, v: Set<Int>) { s.value = v }
/**
 * Unlike the Set holders above, lists keep order and duplicates, so writing listOf("a", "a")
 * stores two entries. A changed list must likewise be built new and passed to the writer.
 */
private fun readTags(s: MutableState<List<String>>): List<String> = s.value
private fun writeTags(s: MutableState<List<String>>, v: List<String>) { s.value = v }
private fun readTargetMinutes(s: MutableIntState): Int = s.intValue
private fun writeTargetMinutes(s: MutableIntState, v: Int) { s.intValue = v }
private fun readAllDay(s: MutableState<Boolean>): Boolean = s.value
private fun writeAllDay(s: MutableState<Boolean>, v: Boolean) { s.value = v }
/**
 * longValue keeps the full 64-bit range, so a value such as 3_000_000_000, past the Int limit, is
 * stored and read back without truncation.
 */
private fun readTimestamp(s: MutableLongState): Long = s.longValue
private fun writeTimestamp(s: MutableLongState, v: Long) { s.longValue = v }
private fun readPinned(s: MutableState<Boolean>): Boolean = s.value
private fun writePinned(s: MutableState<Boolean>, v: Boolean) { s.value = v }
private fun readArchived(s: MutableState<Boolean>): Boolean = s.value
private fun writeArchived(s: MutableState<Boolean>, v: Boolean) { s.value = v }
private fun readFavorite(s: MutableState<Boolean>): Boolean = s.value
private fun writeFavorite(s: MutableState<Boolean>, v: Boolean) { s.value = v }
private fun readCompleted(s: MutableState<Boolean>): Boolean = s.value
private fun writeCompleted(s: MutableState<Boolean>, v: Boolean) { s.value = v }
private fun readAttachments(s: MutableState<List<String>>): List<String> = s.value
private fun writeAttachments(s: MutableState<List<String>>, v: List<String>) { s.value = v }
private fun readSkipWeekends(s: MutableState<Boolean>): Boolean = s.value
private fun writeSkipWeekends(s: MutableState<Boolean>, v: Boolean) { s.value = v }
private fun readAuthor(s: MutableState<String>): String = s.value
private fun writeAuthor(s: MutableState<String>, v: String) { s.value = v }
private fun readSource(s: MutableState<String>): String = s.value
private fun writeSource(s: MutableState<String>, v: String) { s.value = v }
private fun readLink(s: MutableState<String>): String = s.value
private fun writeLink(s: MutableState<String>, v: String) { s.value = v }
private fun readRegion(s: MutableState<String>): String = s.value
private fun writeRegion(s: MutableState<String>, v: String) { s.value = v }
/**
 * This is another nullable Int holder, so null is a distinct value from 0 and is returned
 * unchanged by the reader.
 */
private fun readMaxStreak(s: MutableState<Int?>): Int? = s.value
private fun writeMaxStreak(s: MutableState<Int?>, v: Int?) { s.value = v }
private fun readShowProgress(s: MutableState<Boolean>): Boolean = s.value
private fun writeShowProgress(s: MutableState<Boolean>, v: Boolean) { s.value = v }
private fun readEmoji(s: MutableState<String>): String = s.value
private fun writeEmoji(s: MutableState<String>, v: String) { s.value = v }
private fun readUnitSymbol(s: MutableState<String>): String = s.value
private fun writeUnitSymbol(s: MutableState<String>, v: String) { s.value = v }
private fun readSortOrder(s: MutableIntState): Int = s.intValue
private fun writeSortOrder(s: MutableIntState, v: Int) { s.intValue = v }
private fun readAlarmTone(s: MutableState<String>): String = s.value
private fun writeAlarmTone(s: MutableState<String>, v: String) { s.value = v }
private fun readVibrate(s: MutableState<Boolean>): Boolean = s.value
private fun writeVibrate(s: MutableState<Boolean>, v: Boolean) { s.value = v }
/**
 * The whole reward list is swapped in one assignment. Changing one reward means building a new
 * list that contains the changed element.
 */
private fun readRewards(s: MutableState<List<MilestoneReward>>): List<MilestoneReward> = s.value
private fun writeRewards(s: MutableState<List<MilestoneReward>>, v: List<MilestoneReward>) { s.value = v }
private fun readRewardsEnabled(s: MutableState<Boolean>): Boolean = s.value
private fun writeRewardsEnabled(s: MutableState<Boolean>, v: Boolean) { s.value = v }
/**
 * Both ends of the pair change in one reference assignment, so a reader never sees a new first
 * value alongside an old second. Writing ("a", "b") and then reading returns that same pair.
 */
private fun readRange(s: MutableState<Pair<String, String>>): Pair<String, String> = s.value
private fun writeRange(s: MutableState<Pair<String, String>>, v: Pair<String, String>) { s.value = v }
/**
 * No bounds are applied to this value. A caller that indexes a collection with it must check the
 * range itself, since -1 or a value past the size is stored as given.
 */
private fun readPosition(s: MutableIntState): Int = s.intValue
private fun writePosition(s: MutableIntState, v: Int) { s.intValue = v }
