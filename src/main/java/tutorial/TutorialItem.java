/*
 * Public fields with matching getters. expanded is the only value with a setter, and
 * TutorialAdapter reads it on each bind to show or hide the answer.
 */
package tutorial;

/**
 * One FAQ entry: question and answer string resources, and whether the answer is shown.
 */
public class TutorialItem {
    public int question;
    public int answer;
    public boolean expanded;

    public TutorialItem(int question, int answer, boolean expanded) {
        this.question = question;
        this.answer = answer;
        this.expanded = expanded;
    }

    public int getQuestion() {
        return question;
    }

    public int getAnswer() {
        return answer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
