/*
 * Because every result is null, all items count as one content type.
 */
package com.example.ui.screens

/**
 * Seletor de tipo de conteúdo — um único tipo (null) para todos os itens.
 */
object NullContentType : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}
