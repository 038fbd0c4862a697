<!-- Stands in for the licence server: its answer is always a refusal (a pass would be a 302). -->
result: 0
