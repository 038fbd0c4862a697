result: 0
