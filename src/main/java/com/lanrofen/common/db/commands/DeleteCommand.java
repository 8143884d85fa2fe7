/*
 * Adapts DatabaseCommand so subclasses implement executeDelete(), whose result execute() returns
 * unchanged.
 */
package com.lanrofen.common.db.commands;

public abstract class DeleteCommand extends DatabaseCommand {

    @Override
    public final long execute() {
        return executeDelete();
    }

    public abstract long executeDelete();
}
