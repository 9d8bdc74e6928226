/*
 * Each public function rebuilds the block structure from the flat list, finds the target, moves it
 * by one position and flattens the blocks back with fresh sortOrder values. The object holds no
 * state and never changes the input list; when the id is not found it returns the input unchanged,
 * without renumbering.
 */
package com.example.ui.screens.today

import com.example.data.HabitUiItem

/**
 * One-step moves for the in-place reorder mode on Today. The list is split into blocks (a folder
 * with its habits, or a loose habit with the habits stacked on it); a block moves past its
 * neighbouring block, a habit inside a folder or stack moves past its neighbour there. The result
 * is renumbered 0..n-1 in sortOrder.
 */
object HabitReorderHelper {
    /**
     * If the habit is the root of a loose block, the whole block moves together with its stacked
     * children; otherwise the habit moves inside its folder's items or its stack's children only.
     */
    fun moveHabitInList(list: List<HabitUiItem>, habitId: Int, moveUp: Boolean): List<HabitUiItem> {
        val blocks = toBlocks(list).toMutableList()
        val index = blocks.indexOfFirst { block ->
            block is ReorderBlock.FolderBlock && block.items.any { it.habit.id == habitId } ||
                block is ReorderBlock.LooseBlock && (block.rootItem.habit.id == habitId || block.children.any { it.habit.id == habitId })
        }
        if (index < 0) return list
        when (val block = blocks[index]) {
            is ReorderBlock.FolderBlock -> blocks[index] = block.copy(items = swapped(block.items, habitId, moveUp))
            is ReorderBlock.LooseBlock ->
                if (block.rootItem.habit.id == habitId) swapBlock(blocks, index, moveUp)
                else blocks[index] = block.copy(children = swapped(block.children, habitId, moveUp))
        }
        return flatten(blocks)
    }

    fun moveFolderInList(list: List<HabitUiItem>, folderId: Int, moveUp: Boolean): List<HabitUiItem> {
        val blocks = toBlocks(list).toMutableList()
        val index = blocks.indexOfFirst { it is ReorderBlock.FolderBlock && it.folderId == folderId }
        if (index < 0) return list
        swapBlock(blocks, index, moveUp)
        return flatten(blocks)
    }

    /**
     * Blocks are built in list order, and a folder takes precedence over a stack. A stacked habit
     * joins the block that already holds its parent, even when the parent is itself a child: A,
     * then B on A, then C on B all end up in one block. If the parent comes later in the list, or
     * sits only in a folder, the habit starts its own loose block.
     */
    private fun toBlocks(list: List<HabitUiItem>): List<ReorderBlock> {
        val blocks = mutableListOf<ReorderBlock>()
        list.forEach { item ->
            val folderId = item.habit.folderId
            val parentId = item.habit.stackedOnHabitId
            val folderIndex = blocks.indexOfFirst { it is ReorderBlock.FolderBlock && it.folderId == folderId }
            val stackIndex = blocks.indexOfFirst { block ->
                block is ReorderBlock.LooseBlock && (block.rootItem.habit.id == parentId || block.children.any { it.habit.id == parentId })
            }
            when {
                folderId != null && folderIndex >= 0 ->
                    blocks[folderIndex] = (blocks[folderIndex] as ReorderBlock.FolderBlock).let { it.copy(items = it.items + item) }
                folderId != null -> blocks.add(ReorderBlock.FolderBlock(folderId, listOf(item)))
                parentId != null && stackIndex >= 0 ->
                    blocks[stackIndex] = (blocks[stackIndex] as ReorderBlock.LooseBlock).let { it.copy(children = it.children + item) }
                else -> blocks.add(ReorderBlock.LooseBlock(item, emptyList()))
            }
        }
        return blocks
    }

    /**
     * Removing and re-inserting at the neighbour index swaps the two blocks: [A, B, C] with index
     * 0 moving down becomes [B, A, C]. At either end the target is out of range and nothing
     * happens.
     */
    private fun swapBlock(blocks: MutableList<ReorderBlock>, index: Int, moveUp: Boolean) {
        val target = if (moveUp) index - 1 else index + 1
        if (target in blocks.indices) blocks.add(target, blocks.removeAt(index))
    }

    /**
     * Same one-step move within a folder or stack; an unknown id, or a first or last item moving
     * outward, returns the items unchanged.
     */
    private fun swapped(items: List<HabitUiItem>, habitId: Int, moveUp: Boolean): List<HabitUiItem> {
        val from = items.indexOfFirst { it.habit.id == habitId }
        val to = if (moveUp) from - 1 else from + 1
        if (from < 0 || to !in items.indices) return items
        return items.toMutableList().apply { add(to, removeAt(from)) }
    }

    /**
     * Every item gets a new sortOrder equal to its flat position, so moved and unmoved items alike
     * are renumbered 0..n-1; a stack's root always comes before its children.
     */
    private fun flatten(blocks: List<ReorderBlock>): List<HabitUiItem> = blocks.flatMap { block ->
        when (block) {
            is ReorderBlock.FolderBlock -> block.items
            is ReorderBlock.LooseBlock -> listOf(block.rootItem) + block.children
        }
    }.mapIndexed { index, uiItem -> uiItem.copy(habit = uiItem.habit.copy(sortOrder = index)) }
}
