package app.task;

public abstract class PrioritizedTask implements Comparable<PrioritizedTask> {

    public abstract void execute() throws Exception;

    public abstract int getPriority();

    /**
     * Reversed order, so a higher priority sorts first: 5 before 2.
     */
    @Override
    public int compareTo(PrioritizedTask ptask) {
        return this.getPriority() < ptask.getPriority() ? 1 : (this.getPriority() > ptask.getPriority() ? -1 : 0);
    }
}
