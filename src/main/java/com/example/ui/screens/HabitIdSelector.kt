/*
 * Keys lazy list items by habit id, and ids must be unique because Compose rejects duplicate keys.
 */
package com.example.ui.screens

/**
 * Seletor de key para itens LazyColumn — usa o id do hábito como chave.
 */
internal object HabitIdSelector : Function1<com.example.data.Habit, Any?> {
    override fun invoke(habit: com.example.data.Habit): Any? = habit.id
}
